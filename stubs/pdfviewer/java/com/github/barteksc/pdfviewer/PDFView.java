package com.github.barteksc.pdfviewer;

/*
 * Stand-in for com.github.barteksc android-pdf-viewer (served by no registry here): shows each page
 * of a PDF file, rendered with Android's own PdfRenderer, one under the other at the view's width;
 * where no renderer can run (Robolectric), the file's name in its place.
 */

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.IOException;

public class PDFView extends LinearLayout {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private OnPageErrorListener onPageError;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            this.onPageError = listener;
            return this;
        }

        /** Only WIDTH fitting is drawn. */
        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        public void load() {
            removeAllViews();
            int page = 0;
            PdfRenderer opened;
            try {
                opened = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            } catch (IOException e) {
                if (onPageError != null) {
                    onPageError.onPageError(0, e);
                }
                return;
            } catch (RuntimeException | LinkageError e) {
                // No PDF renderer on this platform (Robolectric): the file's name stands in for its pages.
                TextView name = new TextView(getContext());
                name.setText(file.getName());
                addView(name);
                return;
            }
            try (PdfRenderer renderer = opened) {
                for (; page < renderer.getPageCount(); page++) {
                    try (PdfRenderer.Page pdfPage = renderer.openPage(page)) {
                        int width = Math.max(getWidth(), pdfPage.getWidth());
                        Bitmap bitmap = Bitmap.createBitmap(width, width * pdfPage.getHeight() / pdfPage.getWidth(), Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        ImageView image = new ImageView(getContext());
                        image.setAdjustViewBounds(true);
                        image.setImageBitmap(bitmap);
                        addView(image);
                    }
                }
            } catch (Exception e) {
                if (onPageError != null) {
                    onPageError.onPageError(page, e);
                }
            }
        }
    }
}
