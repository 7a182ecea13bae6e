/*
 * Marker interface with no members; WosAuthResp implements it.
 */
package com.quaranor.zhaocaimao.ui.publish.wos.api;

public interface BaseType {}
