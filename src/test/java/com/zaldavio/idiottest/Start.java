package com.zaldavio.idiottest;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavio.idiottest.presentation.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on this host, which stands in for a device: launches it as the launcher does,
 * prints what the main menu shows and saves a picture of it as target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainMenuActivity menu = Player.launch().get();
        ListView list = (ListView) menu.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter build each row fresh.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(text(row, R.id.item_section) + " | " + text(row, R.id.item_title) + " | "
                    + text(row, R.id.item_complete));
        }
        View screen = menu.getWindow().getDecorView();
        // Sized to the laid-out window; createBitmap throws if either side is zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(picture));
        // The target folder must already exist, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main menu saved as target/main-menu.png");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
