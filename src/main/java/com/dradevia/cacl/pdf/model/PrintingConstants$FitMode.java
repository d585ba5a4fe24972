package com.dradevia.cacl.pdf.model;

/**
 * Reordering these constants changes their ordinal() values.
 */
public enum PrintingConstants$FitMode {

   PRINT_FIT_TO_PAGE,

   
    PRINT_FILL_PAGE,
    
    
    PRINT_CLIP_CONTENT,
    
    
    PASS_PDF_AS_IS
}
