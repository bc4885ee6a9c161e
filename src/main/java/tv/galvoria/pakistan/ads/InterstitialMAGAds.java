/*
 * Shows a full-screen MAG ad image named by Intent extras and reports its impression and click to
 * the server. onCreate reads the ad name, link and three ids, loads the image from
 * ServerData.image_ads plus the ad name, and starts an impression task. Tapping the image starts a
 * click task, opens the link and closes the screen, while the close icon only closes it.
 */
package tv.galvoria.pakistan.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import tv.galvoria.pakistan.R;
import tv.galvoria.pakistan.server.Methods;
import tv.galvoria.pakistan.server.ServerData;

public class InterstitialMAGAds extends Activity{

    String ads_name, ads_link;
    int mag_ads_id, apps_id, content_id;
    ImageView img_ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set content view AFTER ABOVE sequence (to avoid crash)
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mag_ads_interstitial);

        ads_name=getIntent().getStringExtra("ads_name");
        ads_link=getIntent().getStringExtra("ads_link");
        // Missing int extras default to -1, which is then sent unchanged in the impression and
        // click reports.
        mag_ads_id=getIntent().getIntExtra("mag_ads_id", -1);
        apps_id=getIntent().getIntExtra("apps_id", -1);
        content_id=getIntent().getIntExtra("content_id", -1);

        ImageView img_close=(ImageView)findViewById(R.id.imgClose);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_ads=(ImageView)findViewById(R.id.imgAds);
        img_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (new Methods.InsertClick()).execute(String.valueOf(mag_ads_id), Methods.get_email(getApplicationContext()), (new ServerData(getApplicationContext())).server_insert,
                        String.valueOf(apps_id), String.valueOf(content_id));

                // The click report starts before the link opens, and finish() closes the ad so
                // Back from the browser does not show it again.
                Uri uriUrl = Uri.parse(ads_link);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
                finish();
            }
        });

        // The loading drawable shows until the image arrives; the impression task sits in
        // onCreate, so it runs each time the activity is created.
        Glide.with(getApplicationContext()).load((new ServerData(getApplicationContext())).image_ads + ads_name).
                 fitCenter().placeholder(R.drawable.loading).
                 crossFade().into(img_ads);
        (new Methods.InsertImpression()).execute(String.valueOf(mag_ads_id), Methods.get_email(getApplicationContext()), (new ServerData(getApplicationContext())).server_insert,
                String.valueOf(apps_id), String.valueOf(content_id));

    }
}
