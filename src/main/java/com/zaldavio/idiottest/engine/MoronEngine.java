package com.zaldavio.idiottest.engine;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavio.idiottest.R;
import com.zaldavio.idiottest.application.CleanerThread;
import com.zaldavio.idiottest.application.SoundManager;
import com.zaldavio.idiottest.application.UserPreferences;
import com.zaldavio.idiottest.presentation.GameActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MoronEngine {
	public static String TAG = "MoronEngine";
	public static final int GOTO_MAINMENU = 5;
	public static final int GOTO_PRETEST = 6;

	public Resources mResources;

	// stuff for sensors
	private Orientation mOldOrientation = Orientation.RIGHT;
	private long mLastUpdate = 0xffff;
	private float mLastX = 0;
	private float mLastY = 0;
	private float mLastZ = 0;
	private static final int SHOOK_COUNT = 3;
	private int mShookCount = 0;
	private static final int FORCE_THRESHOLD = 400;

	private HashMap<Integer, Test> mTests = new HashMap<Integer, Test>();

	/** ANDROID SPECIFIC */
	// the handle of the activity that started this class, so we
	// can close it down from here
	private GameActivity mHandle;

	/** the current checkpoint */
	private int mLastCheckpoint = 1;

	/** our current test */
	private Test mCurrentTest = null;

	/** the current screen */
	private int mCurrentScreen;

	/** if we are showing error screen or not */
	private boolean mErrorScreen;

	/** our thread that cleans up the bitmaps */
	private CleanerThread mCleaner;

	/** our thread for counter and timer */
	private UpdateThread mUThread;

	/** buffer object for size */
	private ViewGroup.MarginLayoutParams mMarginParams;

	private float mScale;

	// offsets if the screen is bigger than needed
	private int mWidthOffset;

	private int mHeightOffset;

	/**
	 * our orientation
	 */
	enum Orientation {
		BOTTOM, TOP, RIGHT, LEFT
	};

	/**
	 * compares an override value with an orientation
	 * 
	 * @param value
	 *            the override value
	 * @param orientation
	 *            the current orientation
	 * @return true if they match
	 */
	private boolean compareOrientation(int value, Orientation orientation) {
		Orientation overrideOrientation;

		// Values 1 to 4 map to BOTTOM, TOP, RIGHT and LEFT. Any other value counts as BOTTOM.
		switch (value) {
		case 1:
			overrideOrientation = Orientation.BOTTOM;
			break;
		case 2:
			overrideOrientation = Orientation.TOP;
			break;
		case 3:
			overrideOrientation = Orientation.RIGHT;
			break;
		case 4:
			overrideOrientation = Orientation.LEFT;
			break;
		default:
			overrideOrientation = Orientation.BOTTOM;
		}

		if (orientation == overrideOrientation)
			return true;

		return false;
	}

	/**
	 * Whether drawScreen lays the item into a pool view: every label, and each shown button with an
	 * image that is not a background or a checkpoint bar, which have views of their own.
	 */
	private boolean hasView(Item item) {
		if (item.getType() != Item.ItemType.ITEM_BUTTON) {
			return true;
		}

		Button button = (Button) item;
		String name = button.getName();
		return !button.hide() && (button.getResource() != 0) && !name.equals("GreyBG.jpg")
				&& !name.equals("BlackLightBG.jpg") && !name.equals("CheckpointBar.png")
				&& !name.equals("WinterCheckpoint.png");
	}

	public void onSuccess(boolean newBestScore) {
	}

	public void setTest(int id) {
		mCurrentTest = mTests.get(id);
	}

	public int getTestId() {
		int id = 1;
		try {
			id = mCurrentTest.getId();
		} catch (NullPointerException e) {
			Log.e(TAG, "getTestId exception");
			id = 1; // default to 1
		}
		return id;
	}

	/**
	 * our constructor which initializes all internal data
	 */
	private MoronEngine() {
		mMarginParams = new ViewGroup.MarginLayoutParams(0, 0);
		mCleaner = new CleanerThread();
		mUThread = new UpdateThread();
	}

	private static MoronEngine _instance;

	public static synchronized MoronEngine getInstance() {
		if (_instance == null)
			_instance = new MoronEngine();
		return _instance;
	}

	/**
	 * draws the current screen (calls cleaner and update thread as needed)
	 */
	public void drawScreen() {
		Log.e(TAG,"drawScreen");
		// reset the last update time for shaking
		mLastUpdate = 0xffff;

		// pause the timer
		mUThread.pauseTimer();

		boolean newBest = false;

		if (mErrorScreen) {
			Log.e(TAG,"error screen");
			SoundManager s = SoundManager.getInstance();

			// play the buzzer
			s.playSoundEffect("buzz");

			// The timer text moves right on error screens and back left otherwise.
			mHandle.mTimer.setGravity(Gravity.RIGHT);
			mHandle.mBestTime.setVisibility(View.GONE);

			// mLastCheckpoint stays 1 until a screen marked as a checkpoint is drawn. 1 therefore
			// means no continue is possible.
			if (mLastCheckpoint == 1) {
				// no checkpoint reached, show a best time if we have one
				mHandle.mContinues.setVisibility(View.GONE);

				if (mCurrentTest.getBestTime() > 0.0f) {
					String str = "Best Time"
							+ mCurrentTest.getBestTime();
					mHandle.mBestTime.setText(str);
					mHandle.mBestTime.setVisibility(View.VISIBLE);
				}
			} else {
				// we have checkpoints so show a error with X continues
				// available

				String str = "Continues Remaining: "
						+ mCurrentTest.getRemainingContinues();

				mHandle.mContinues.setText(str);
				mHandle.mContinues.setTextColor(Color.RED);
				mHandle.mContinues.setVisibility(View.VISIBLE);
			}
		} else {
			// restore normal screen
			mHandle.mTimer.setGravity(Gravity.LEFT);

			mHandle.mBestTime.setVisibility(View.GONE);
			mHandle.mContinues.setVisibility(View.GONE);
		}

		Log.e(TAG, "current screen index: " + mCurrentScreen);

		Screen s = mCurrentTest.getScreen(mCurrentScreen);

		// reset the shake sound
		s.setShakeSoundPlayed(false);

		// if its a check poinbt update it
		if (s.isCheckPoint()) {
			mLastCheckpoint = mCurrentScreen;
		}

		// load the sound to play
		String loadSound = s.getScreenOnLoadSound();

		if (loadSound != null) {
			SoundManager sound = SoundManager.getInstance();
			sound.playSoundEffect(loadSound);
		}

		// The size still includes the slot for the error screen, so size - 1 is the last index.
		int size = mCurrentTest.getScreens().size();
		Log.e(TAG, "current test total screens: " + size);

		// The last regular screen is the results screen. The counter stops here so the time shown
		// is the time the run took.
		if (mCurrentScreen == size - 1) {
			// on last step, pause timer
			UserPreferences p = UserPreferences.getInstance();

			mUThread.pauseCounter();

			mHandle.mTimer.setGravity(Gravity.LEFT);

			float bestTime = mCurrentTest.getBestTime();
			float time = mUThread.getCounter();

			// A stored best of 0 means no best time yet, so the first finished run always becomes
			// the new best.
			if ((bestTime > time) || (mCurrentTest.getBestTime() == 0.0f)) {
				newBest = true;

				int id = getTestId();
				p.setTestBestScore(id, time);
				mCurrentTest.setBestTime(time);

				String str = "New Best Time: " + time + "!";
				mHandle.mTimer.setText(str);
			} else {
				String str = "It took you " + time + "seconds";
				mHandle.mTimer.setText(str);

				String str2 = "Best Time: " + bestTime;
				mHandle.mBestTime.setText(str2);
				mHandle.mBestTime.setVisibility(View.VISIBLE);
			}
		}

		// get the items for this screen
		ArrayList<Item> vi = s.getItems();

		// hide the background we don't need for this screen
		mHandle.mGreyBG.setVisibility(View.GONE);
		mHandle.mBlackLightBG.setVisibility(View.GONE);
		mHandle.mTop.setVisibility(View.GONE);

		// total items
		final int total = vi.size();


		Log.e(TAG, "items size: " + total);
		int textIndex = 0;
		int imageIndex = 0;

		// for each item in the list of items
		for (int i = 0; i < total; i++) {
			Item item = vi.get(i);

			Log.e(TAG, "a");
			// button
			if (item.getType() == Item.ItemType.ITEM_BUTTON) {
				Log.e(TAG, "b");
				Button button = (Button) item;

				// if its hidden or null we don't need to draw it
				if (button.hide() || (button.getResource() == 0)) {
					Log.e(TAG, "button error!!!");
					continue;
				}

				Log.e(TAG, "button name " + button.getName());

				if (button.getName().equals("GreyBG.jpg")) {
					mHandle.mGreyBG.setVisibility(View.VISIBLE);
					continue;
				}

				if (button.getName().equals("BlackLightBG.jpg")) {
					mHandle.mBlackLightBG.setVisibility(View.VISIBLE);
					continue;
				}

				// keep track of TOTAL items we've shown
				ImageView iv = mHandle.mViews[imageIndex];

				// snow adjust
				if (button.getName().equals("CheckpointBar.png")
						|| button.getName().equals("WinterCheckpoint.png")) {
					mHandle.mTop.setVisibility(View.VISIBLE);
					mHandle.mTop.setBackgroundResource(button
							.getResource());
					// skip out of imageIndex++
					continue;
				}

				// set the size and position
				mMarginParams.height = button.getHeight();
				mMarginParams.width = button.getWidth();

				// if icicles
				if (button.getName().equalsIgnoreCase("Icicles.png")) {
					mMarginParams.setMargins(button.getPosX() + getWidthOffset(),
							button.getPosY(), 0, 0);
				} else {
					mMarginParams.setMargins(button.getPosX(), button.getPosY(), 0, 0);
				}

				iv.setLayoutParams(new RelativeLayout.LayoutParams(mMarginParams));

				// With several overrides the last one in the list wins. The view is reset to the
				// button's own image when that last one is not a new-best override.
				if (newBest && button.hasOverrides()) {
					ArrayList<Override> override = button.getOverrides();
					final int top = override.size();

					for (int x = 0; x < top; x++) {
						Override o = override.get(x);

						if (o.getType() == Override.OverrideType.OVERRIDE_NEW_BEST_SCORE) {
							iv.setBackgroundResource(o.getResource());
						} else {
							iv.setBackgroundResource(button.getResource());
						}
					}
				} else {
					iv.setBackgroundResource(button.getResource());
				}

				// show it
				iv.setVisibility(View.VISIBLE);

				// tada
				imageIndex++;

			} else { // Label
				Log.e(TAG, "c");
				Label label = (Label) item;
				TextView tv = mHandle.mTexts[textIndex];

				// set its color, font size, and gravity
				tv.setTextSize(label.getFontSize());
				tv.setTextColor(Color.parseColor(label.getFontColor()));
				tv.setGravity(label.getGravity());

				// set the size and position
				mMarginParams.height = (label.getHeight());
				mMarginParams.width = label.getWidth();

				mMarginParams.setMargins(label.getPosX(), label.getPosY(), 0, 0);

				tv.setLayoutParams(new RelativeLayout.LayoutParams(mMarginParams));

				Log.e(TAG, "label name" + label.getText());

				// set the text
				tv.setText(label.getText());

				// show it
				tv.setVisibility(View.VISIBLE);

				// tada
				textIndex++;
			}
		}

		Log.e(TAG, "v10:" + imageIndex);

		// hide the rest of the image views we don't need
		int items = mHandle.mViews.length;

		for (int h = imageIndex; h < items; h++) {
			mHandle.mViews[h].setVisibility(View.GONE);
		}

		Log.e(TAG, "v11:" + textIndex);
		// do the same for text views ( didnt have to tell you )
		items = mHandle.mTexts.length;
		for (int g = textIndex; g < items; g++) {
			mHandle.mTexts[g].setVisibility(View.GONE);
		}

		// start the timer thread again
		mUThread.restartTimer();
	}

	/**
	 * we failed the current screen
	 */
	public void failScreen() {
		Log.e(TAG, "failScreen");
		
		// setup for error screens
		ArrayList<Screen> vs = mCurrentTest.getScreens();
		// Error screens live one past the test's last regular screen: for a test whose list holds
		// 12 screens, index 12 is the error screen.
		mCurrentScreen = vs.size();
		mErrorScreen = true;

		// Reaching no checkpoint past screen 1, or running out of continues, leaves only the
		// start-over path. The checkpoint button is hidden and the run's counter is stopped.
		if (mCurrentTest.error() || (mLastCheckpoint == 1)) {
			// no more continues or no checkpoint
			Screen s = mCurrentTest.getScreen(mCurrentScreen);
			s.hideCheckpointButton();

			mUThread.pauseCounter();

		} else {
			// still have a checkpoint
			Screen s = mCurrentTest.getScreen(mCurrentScreen);
			s.showCheckpointButton();
		}

		// draw us
		drawScreen();

		// notify cleaner
		synchronized (mCleaner) {
			mCleaner.notify();
		}

	}

	public int getWidthOffset() {
		return mWidthOffset;
	}

	public void setWidthOffset(float f) {
		mWidthOffset = (int) f;
	}

	public int getHeightOffset() {
		return mHeightOffset;
	}

	public void setHeightOffset(float f) {
		mHeightOffset = (int) f;
	}

	/**
	 * gets the current screen
	 * 
	 * @return the current screen
	 */
	public Screen getCurrentScreen() {
		// Index 0 is treated as "no screen", so callers get null there instead of a screen lookup.
		return (mCurrentScreen == 0) ? null : mCurrentTest
				.getScreen(mCurrentScreen);
	}

	/**
	 * process click event when user clicks on the current screen
	 * 
	 * @param x
	 *            the x coordinate clicked
	 * @param y
	 *            the y coordinate clicked
	 * @param touchF
	 *            the kind of touch event (0 default, 1 touch up inside)
	 * @return false if the click type does not match the item
	 */
	public boolean processClick(float x, float y, int touchF) {
		// check for button clicks

		ArrayList<Screen> s = mCurrentTest.getScreens();
		final int total = s.size();

		// for impatient mode
		if (mCurrentScreen == (total - 1)) {
			mHandle.endMe(MoronEngine.GOTO_PRETEST);
		}

		Screen screen = mCurrentTest.getScreen(mCurrentScreen);
		Item clicked = screen.validateClick(x, y);

		// no item clicked so check screens onClick in case its defined
		if ((clicked == null)
				|| ((clicked.getType() == Item.ItemType.ITEM_LABEL) && (clicked.getOnClick() == Item.ClickAction.ACTION_NONE))) {
			// switch screen onClick
			switch (screen.getOnClick()) {
			case ACTION_CONTINUE:
			{
				SoundManager sound = SoundManager.getInstance();
				sound.playSoundEffect("click");
				nextScreen();

				break;
			}
			case ACTION_FAIL:
				failScreen();
				break;
			case ACTION_NONE:

			default:
				if (!mErrorScreen) {
					SoundManager sound = SoundManager.getInstance();
					sound.playSoundEffect("click");
				}
			}

		} else {
			// clicked button
			// TODO: error screen shouldnt play sounds?

			Log.e(TAG, "processClick: " + clicked.toString());

			// if its default button press OR special and its a touch
			// down/touch up click
			if (((clicked.getClickType() == Item.ClickType.DEFAULT) && (touchF == 0))
					|| ((clicked.getClickType() == Item.ClickType.TOUCHUPINSIDE) && (touchF == 1))) {
				// check the on click action
				switch (clicked.getOnClick()) {
				case ACTION_CONTINUE: // goto next screen
				{
					SoundManager sound = SoundManager.getInstance();
					sound.playSoundEffect(clicked.getSound());
					nextScreen();
					break;
				}

				case ACTION_FAIL: {
					failScreen();
					break;
				}

				case ACTION_STARTOVER: { // start the test over
					SoundManager sound = SoundManager.getInstance();						
					sound.playSoundEffect(clicked.getSound());
					// Setting the index to 1 before nextScreen means the increment there lands on
					// screen 2, right after the intro screen 1.
					mCurrentScreen = 1;
					mLastCheckpoint = 1;
					mCurrentTest.resetErrors();
					mUThread.restartCounter();

					// goto next screen
					nextScreen();
					break;
				}

				case ACTION_CHECKPOINT:
				{
					SoundManager sound = SoundManager.getInstance();						
					sound.playSoundEffect(clicked.getSound());
					// nextScreen advances one past the checkpoint when no error screen is showing.
					// When an error screen is showing, it clears the error flag and redraws the
					// checkpoint itself.
					mCurrentScreen = mLastCheckpoint;
					mUThread.resumeCounter();

					// goto next screen
					nextScreen();
					break;
				}
				case ACTION_MAINMENU:
				{
					SoundManager sound = SoundManager.getInstance();						
					sound.playSoundEffect(clicked.getSound());
					mHandle.endMe(GOTO_MAINMENU);
					break;
				}

				case ACTION_PRETEST:
				{
					SoundManager sound = SoundManager.getInstance();						
					sound.playSoundEffect(clicked.getSound());
					mHandle.endMe(GOTO_PRETEST);
					break;
				}
					
				default:
				{
					SoundManager sound = SoundManager.getInstance();						
					sound.playSoundEffect(clicked.getSound());					
				}
				}
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * advances to the next screen
	 */
	public void nextScreen() {
		Log.e(TAG,"nextScreen");
		// After an error screen the index is not advanced. drawScreen redraws the screen set
		// before this call, which is the last checkpoint on a continue.
		if (mErrorScreen) {
			mErrorScreen = false;
			// redraw on our same screen
		} else {
			mCurrentScreen++;

			ArrayList<Screen> s = mCurrentTest.getScreens();
			final int total = s.size();

			// Past the last index of this test's screens, play moves to screen 1 of the test whose
			// id is one higher, or ends to the pre-test past the last test. Screen 0 is never drawn
			// by this path.
			if (mCurrentScreen == total) {
				if (!mTests.containsKey(mCurrentTest.getId() + 1)) {
					mCurrentScreen--;
					mHandle.endMe(GOTO_PRETEST);
					return;
				}

				// set to first screen
				mCurrentScreen = 1;

				// set our data to the next test
				mCurrentTest = mTests.get(mCurrentTest.getId() + 1);
			}
		}

		// draw us
		drawScreen();

		// notify cleaner
		synchronized (mCleaner) {
			mCleaner.notify();
		}

	}

	/**
	 * sets the scale
	 * 
	 * @param scale
	 *            the scale
	 */
	public void setScale(float scale) {
		mScale = scale;
	}

	public float getScale() {
		return mScale;
	}

	/**
	 * sets the handle to use
	 */
	public void setHandle(GameActivity handle) {
		mHandle = handle;
		mUThread.setHandler(handle);
	}

	/**
	 * pauses the current game
	 */
	public void pauseGame() {
		mUThread.pauseCounter();
		mUThread.pauseTimer();
	}

	/**
	 * resumes the current game
	 */
	public void resumeGame() {
		mUThread.resumeCounter();
		mUThread.resumeTimer();
	}

	/**
	 * stops the current game
	 */
	public void stop() {
		mUThread.stopCounter();
		mUThread.stopTimer();
		mUThread.finish();

		mCleaner.Stop();
	}

	/**
	 * starts the engine and all useful threads
	 */
	public void start(int id) {

		Log.e(TAG, "start");

		// A test already chosen with setTest takes priority over the id passed in.
		if (mCurrentTest == null)
			mCurrentTest = mTests.get(id);

		if (mCurrentTest.isSnowEffect()) {
			// show snow
			mHandle.mSnow.setVisibility(View.VISIBLE);
			mHandle.mSnow.init();
			mHandle.mBottom.setVisibility(View.VISIBLE);
		} else {
			mHandle.mSnow.setVisibility(View.GONE);
			mHandle.mBottom.setVisibility(View.GONE);
		}

		mCurrentTest.resetErrors();
		mCurrentScreen = 1;
		mErrorScreen = false;
		mLastCheckpoint = 1;

		// The update thread is stopped and re-initialized on every start, so a restarted test
		// cannot keep an earlier run's timer or counter.
		mUThread.stopCounter();
		mUThread.stopTimer();
		mUThread.finish();

		mUThread.init();
		mUThread.restartTimer();
		mUThread.restartCounter();

		// get the handler and save it first
		mHandle.updateHandler.postDelayed(mUThread, 100);

		// A new cleaner thread is started on every call to start.
		Thread thr = new Thread(mCleaner);
		thr.start();

	}

	public void processShook(float x, float y, float z,
			ImageView[] imageView, TextView[] textView) {
		Screen s = mCurrentTest.getScreen(mCurrentScreen);

		if (!s.hasScreenShakeReactions() && !s.hasShookOverrides()) {
			return;
		}

		float speed;
		long currentTime = 0xffff;
		float diffTime;
		float change;

		// 0xffff marks "no sample yet". drawScreen resets it so each screen starts its shake
		// detection from a fresh baseline.
		if (mLastUpdate == 0xffff) {
			mLastUpdate = SystemClock.elapsedRealtime();
			mLastX = x;
			mLastY = y;
			mLastZ = z;
		} else {
			currentTime = SystemClock.elapsedRealtime();
			diffTime = currentTime - mLastUpdate;

			// Samples arriving within 100 ms of the last one are dropped without updating the
			// stored values.
			if (diffTime <= 100) {
				return;
			} else {

				mLastUpdate = currentTime;
				// Only the change in the sum x + y + z is measured. For example, a sum rising from
				// 10 to 12 over 200 ms gives 2 / 200 * 10000 = 100.
				change = x + y + z - mLastX - mLastY - mLastZ;

				speed = Math.abs(change) / diffTime
						* 10000;

				// A count is added when the speed is above FORCE_THRESHOLD.
				if (speed > FORCE_THRESHOLD) {
					mShookCount += 1;

					// The reaction fires on every SHOOK_COUNT-th counted sample and then the count
					// starts over.
					if (mShookCount >= SHOOK_COUNT) {

						mShookCount = 0;

						if (s.hasScreenShakeReactions()) {
							String str;

							str = s.getScreenOnShakeAction();

							if (str != null) {
								if (str.equalsIgnoreCase("fail")) {
									failScreen();
								}

								if (str.equalsIgnoreCase("continue")) {
									nextScreen();
								}
							}

							str = s.getScreenOnShakeSound();

							if ((str != null) && !s.isShakeSoundPlayed()) {
								s.setShakeSoundPlayed(true);
								SoundManager sound = SoundManager.getInstance();
								sound.playSoundEffect(str);
							}

						} else {
							ArrayList<Item> vi = s.getItems();
							final int total = vi.size();

							// for each item in the list of items
							int textIndex = 0;
							int imageIndex = 0;

							// imageIndex and textIndex must walk the items the same way drawScreen
							// does, so that each item lines up with the pool view it was drawn into.
							// Items that drawScreen gives no pool view take no slot.
							for (int i = 0; i < total; i++) {
								Item item = vi.get(i);

								// if it has an override
								if (hasView(item)) {
									if (item.hasOverrides()) {
										ArrayList<Override> o = item.getOverrides();
										int count = o.size();

										for (int j = 0; j < count; j++) {
											Override ov = o.get(j);

											if (ov.getType() == Override.OverrideType.OVERRIDE_SHOOK) {
												item.usingOverride(true);

												// move it if needed
												if ((ov.getPosX() > 0)
														|| (ov.getPosY() > 0)) {
													mMarginParams.height = item.getHeight();
													mMarginParams.width = item.getWidth();
													mMarginParams.setMargins(ov.getPosX(),
															ov.getPosY(), 0, 0);

													// its a button else its a
													// label
													if (item.getType() == Item.ItemType.ITEM_BUTTON) {
														imageView[imageIndex]
																.setLayoutParams(new RelativeLayout.LayoutParams(
																		mMarginParams));
													} else {
														textView[textIndex]
																.setLayoutParams(new RelativeLayout.LayoutParams(
																		mMarginParams));
													}
												}

												// its a button else its a label
												if (item.getType() == Item.ItemType.ITEM_BUTTON) {
													imageView[imageIndex]
															.setBackgroundResource(ov
																	.getResource());

													SoundManager sound = SoundManager
															.getInstance();
													sound.playSoundEffect(ov
															.getSound());

												} else {
													textView[textIndex]
															.setText(ov.getText());

												}
											} else {
												item.usingOverride(false);
												// move it if needed
												if ((ov.getPosX() > 0)
														|| (ov.getPosY() > 0)) {
													mMarginParams.height = item.getHeight();
													mMarginParams.width = item.getWidth();
													mMarginParams.setMargins(ov.getPosX(),
															ov.getPosY(), 0, 0);

													// its a button else its a label
													if (item.getType() == Item.ItemType.ITEM_BUTTON) {
														imageView[imageIndex]
																.setLayoutParams(new RelativeLayout.LayoutParams(
																		mMarginParams));
													} else {
														textView[textIndex]
																.setLayoutParams(new RelativeLayout.LayoutParams(
																		mMarginParams));
													}
												}

												// its a button else its a label
												if (item.getType() == Item.ItemType.ITEM_BUTTON) {
													imageView[imageIndex]
															.setBackgroundResource(((Button) item)
																	.getResource());
												} else {
													textView[textIndex]
															.setText(((Label) item)
																	.getText());
												}
											}
										}
									}

									// its a button else its a label
									if (item.getType() == Item.ItemType.ITEM_BUTTON) {
										imageIndex++;
									} else {
										textIndex++;
									}
								}
							}
						}
					}
				}

			}

			mLastX = x;
			mLastY = y;
			mLastZ = z;
		}

		return;
	}

	/**
	 * processes the orientation change
	 * 
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 * @param v
	 *            the views which background needs to be changed
	 */
	public void processOrientationChange(float x, float y, ImageView[] v) {
		Orientation orientation = mOldOrientation;
		boolean useDefault = false;

		// right check
		if ((x >= -45) || (x <= -135)) {
			// left check
			if ((x <= 45) || (x >= 135)) {
				// bottom check
				if (y <= 45) {
					// top check
					if (y < -45) {
						orientation = Orientation.LEFT;
					}
				} else {
					orientation = Orientation.RIGHT;
				}
			} else {
				orientation = Orientation.TOP;
			}
		} else {
			orientation = Orientation.BOTTOM;
		}

		// if didnt change return
		if (orientation == mOldOrientation) {
			return;
		}

		Screen screen = mCurrentTest.getScreen(mCurrentScreen);

		// if screen has no overrides return early
		if (!screen.hasOverrides()) {
			return;
		}

		ArrayList<Item> vi = screen.getItems();
		final int total = vi.size();

		// for each item in the list of items
		int imageIndex = 0;

		for (int i = 0; i < total; i++) {
			Item item = vi.get(i);

			// if it has an override
			if (item.getType() == Item.ItemType.ITEM_BUTTON) {
				// hidden or drawn outside the pool? don't care
				if (hasView(item)) {
					if (item.hasOverrides()) {
						// useDefault becomes true when an orientation override does not match and
						// stays true only if none matches; then the button's default image is put
						// back.
						useDefault = false;

						ArrayList<Override> o = item.getOverrides();
						int count = o.size();

						for (int j = 0; j < count; j++) {
							Override ov = o.get(j);

							if (ov.getType() == Override.OverrideType.OVERRIDE_ORIENTATION) {
								int value = ov.getValue();

								if (compareOrientation(value, orientation)) {
									item.usingOverride(true);
									v[imageIndex].setBackgroundResource(ov.getResource());
									useDefault = false;
									break;
								} else {
									useDefault = true;
									item.usingOverride(false);
								}
							}
						}

						// put it back to default
						if (useDefault) {

							v[imageIndex].setBackgroundResource(((Button) item)
									.getResource());
						}
					}

					// Only buttons with a pool view advance the view index, which mirrors the way
					// drawScreen fills the image pool.
					imageIndex += 1;
				}
			}
		}

		mOldOrientation = orientation;
	}

	/**
	 * The return value is 1 on success, 0xf on an XML parse error and 0xe on an I/O error. Tests
	 * parsed before an error stay in mTests, and a later test with the same id replaces the
	 * earlier one.
	 */
	public int init(Resources resources) {
		mResources = resources;
		XmlResourceParser p = resources.getXml(R.xml.testlibrary_s);
		int ret = 1;

		boolean done = false;

		// parse
		try {
			while (!done) {
				Log.e(TAG, "parsing 1");
				int eventType = p.getEventType();
				if (eventType == XmlPullParser.END_DOCUMENT) {
					done = true;
					break;
				}
				Log.e(TAG, "parsing 2");
				// The event type is read before advancing, so the loop stops on END_DOCUMENT
				// without calling next past it.
				p.next();

				if (p.getEventType() == XmlPullParser.START_TAG) {
					Log.e(TAG, "parsing 3" + p.getName());
					if (p.getName().equals("test")) {
						Test t = new Test();
						// Test.load is given the parser as it sits on the test start tag.
						t.load(p);

						mTests.put(t.getId(), t);
					}
				}
			}
			p.close();

		} catch (XmlPullParserException e) {
			ret = 0xf;
		} catch (IOException e) {
			ret = 0xe;
		}

		Log.e(TAG, "return:" + ret);
		return ret;
	}
}
