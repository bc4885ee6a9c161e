/*
 * Reads its texts once in onCreate from the starting intent and fills the dialog layout. The close
 * button only finishes the activity, so nothing is returned to the caller.
 */
package tv.galvoria.pakistan.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tv.galvoria.pakistan.R;

// Shows the "message" extra over the screen that started it, under the "appsaja" name when given.
public class Dialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);

        String name = getIntent().getStringExtra("appsaja");
        // Without the extra, the title falls back to the app_name string.
        setTitle(name != null ? name : getString(R.string.app_name));

        TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
        // A missing extra gives null, which the TextView shows as empty text.
        txtMessage.setText(getIntent().getStringExtra("message"));

        Button btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
