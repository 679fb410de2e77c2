/* Stand-in for Glide's Priority (an outside image library shipped as an Android AAR): the enum its fetchers are handed. */
package com.bumptech.glide;

public enum Priority {
    IMMEDIATE, HIGH, NORMAL, LOW
}
