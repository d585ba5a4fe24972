/*
 * Print options as enums: how content fits the page, and whether a job is a document or an image.
 */
package com.dradevia.cacl.pdf.model;

public final class PrintingConstants {

    public enum FitMode {

        PRINT_FIT_TO_PAGE,

        PRINT_FILL_PAGE,

        PRINT_CLIP_CONTENT,

        PASS_PDF_AS_IS
    }

    public enum JobType
    {

        DOCUMENT,
        IMAGE,
    }
}
