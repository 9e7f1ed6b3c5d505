/*
 * Load states for the footer; LoadStateManager assigns none once it places a state view.
 */
package com.almefen.q360.commonui.recycleradapter.footer;

public enum LoadState {
    none, normal, refreshing, noData, failed;
}
