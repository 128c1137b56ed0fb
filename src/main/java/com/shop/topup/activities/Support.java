/*
 * Shows a fixed support page inside a WebView with JavaScript enabled, and closes the screen from
 * a back control.
 */
package com.shop.topup.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.shop.topup.R;

public class Support extends AppCompatActivity {
    WebView webView;
    TextView backbtn;
    final String contactusurl="https://support.example";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        backbtn=findViewById(R.id.backs);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The override below already finishes the activity, so this back control always
                // closes the screen.
                onBackPressed();
                finish();
            }
        });

        webView=findViewById(R.id.swebview);
         // A plain WebViewClient keeps links opening inside this WebView instead of an external
         // browser.
         webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(contactusurl);

        webView.getSettings().setJavaScriptEnabled(true);

    }

    /**
     * Adds an explicit finish after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
