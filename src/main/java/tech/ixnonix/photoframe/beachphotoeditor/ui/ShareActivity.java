/*
 * Shows the image at the shared path. On Share, it offers the same file to other apps through a
 * chooser, as a PNG stream addressed by a file URI.
 */
package tech.ixnonix.photoframe.beachphotoeditor.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import tech.ixnonix.photoframe.beachphotoeditor.R;
import unnamed.AppState;

/**
 * Shows the saved picture (AppState.imagePath) and shares it.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.imgShare)).setImageBitmap(BitmapFactory.decodeFile(AppState.imagePath));
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                // The stream points at the same path decoded above, so the shared image is the one
                // on screen.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppState.imagePath)));
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });
    }
}
