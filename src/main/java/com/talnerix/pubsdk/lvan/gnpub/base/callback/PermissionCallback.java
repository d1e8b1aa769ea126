/*
 * Empty class with no fields or methods, so it gives callers nothing to use.
 */
package com.talnerix.pubsdk.lvan.gnpub.base.callback;

public class PermissionCallback  {
}
