/*
 * A custom view records touch strokes into one path and redraws it on each touch. The clear button
 * resets the path. The save button renders the view onto a white bitmap, compresses it to PNG and
 * returns the bytes with RESULT_OK. Leaving with back sets no result, so the caller gets the
 * default cancelled result.
 */
package com.tellerex.sira.lite.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tellerex.sira.activities.lite.R;

import java.io.ByteArrayOutputStream;

/**
 * The agent draws his signature; saving returns it as PNG bytes in the "byteArray" extra.
 */
public class CaptureSignature extends AppCompatActivity {

    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_signature);
        // The view is built in code and fills the pad frame, so the saved image has the frame's
        // size.
        signatureView = new SignatureView(this);
        ((FrameLayout) findViewById(R.id.signature_pad)).addView(signatureView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        findViewById(R.id.signature_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });
        findViewById(R.id.signature_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // Saving an untouched pad still returns a PNG: a blank white image.
                result.putExtra("byteArray", signatureView.toPng());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * Holds every stroke in one Path: a down event starts a new subpath and each move event
     * extends it.
     */
    static class SignatureView extends View {
        private final Paint paint = new Paint();
        private final Path path = new Path();

        SignatureView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke style draws lines instead of filling the shapes the path encloses; lines
            // are 5 pixels wide.
            paint.setStrokeWidth(5f);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        byte[] toPng() {
            // Math.max(1, ...) gives a 1x1 image when the view has not been laid out yet, since a
            // zero size would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // White is painted first because the bitmap starts transparent and the path is drawn
            // with no background.
            canvas.drawColor(Color.WHITE);
            // draw runs onDraw on this canvas, so the PNG holds the path at the view's size.
            draw(canvas);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Up and other actions add nothing to the path but still trigger a redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true keeps the rest of the gesture's events coming to this view.
            return true;
        }
    }
}
