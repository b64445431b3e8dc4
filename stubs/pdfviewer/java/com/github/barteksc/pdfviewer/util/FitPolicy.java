package com.github.barteksc.pdfviewer.util;

/* Stand-in for the pdf viewer's page fitting choice (see PDFView). */
public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
