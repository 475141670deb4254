package com.valreren.app.model;

/**
 * A downloadable file that can be opened once it is stored on the device.
 */
public interface Openable {
    String getSuffix();

    String url();

    String filename();

    String getExtension();
}
