package com.dradevia.cacl.pdf.model;

/**
 * The trailing comma after IMAGE is legal, so new constants can follow it directly.
 */
public enum PrintingConstants$JobType 
{ 
 
    DOCUMENT, 
    IMAGE, 
}
