/*
 * Subclasses the support library FileProvider without adding or overriding behavior.
 */
package com.mivorio.dev623845.app813148;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
