/*
 * Lists three result states for a permission check: granted, denied or not found.
 */
package com.evsazo.efun.grant;

enum Permissions
{
    GRANTED, DENIED, NOT_FOUND
}
