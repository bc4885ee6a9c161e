package tv.galvoria.pakistan;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.galvoria.pakistan.pages.SplashScreen;

/**
 * The app's start (not a test; run it with -Dtest=AppStart): launches SplashScreen, follows each
 * activity the app starts and prints what each screen shows, against whatever backend answers at
 * the address in the string resources.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        AppHost.install();
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println(AppHost.screen(screen));
        AppHost.settle();
        for (Intent next = AppHost.nextStarted(); next != null; next = AppHost.nextStarted()) {
            if (next.getComponent() == null) {
                System.out.println("== opens " + next.getAction() + " " + next.getData() + "\n");
            } else {
                System.out.println(AppHost.screen(AppHost.open(next)));
            }
        }
    }
}
