package testsupport;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.quavimex.epgletv.activity.MainActivity;

/**
 * Runner, not a test (surefire's default names leave it out): starts the stand-in, opens MainActivity,
 * lets it settle and writes the screen to target/home.png.
 * mvn -B -q test -Dtest=HomeScreenshot
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeScreenshot {
    @ClassRule
    public static StandIn server = new StandIn();

    @Test
    public void writeHomePng() throws Exception {
        MainActivity activity = Home.open(30000).get();
        // a little longer for the tile images to arrive and the animations to end
        long end = System.currentTimeMillis() + 3000;
        Home.settle(() -> System.currentTimeMillis() > end, 5000);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/home.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("home screen: " + out.getAbsolutePath() + (Home.released(activity) ? "" : " (not released)"));
        assertTrue(out.length() > 0);
    }
}
