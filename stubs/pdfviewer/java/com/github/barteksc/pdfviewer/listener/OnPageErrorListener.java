package com.github.barteksc.pdfviewer.listener;

/* Stand-in for the pdf viewer's page error callback (see PDFView). */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
