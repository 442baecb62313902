/*
 * Adds nothing to androidx FileProvider, so all provider behaviour is inherited unchanged.
 */
package com.welsanor.frsipMobile.indosat.provider;

import androidx.core.content.FileProvider;

public final class IndosatFileProvider extends FileProvider {
}
