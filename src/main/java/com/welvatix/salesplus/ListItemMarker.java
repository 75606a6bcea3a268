/*
 * Interface with no members; implementing it adds only the type.
 */
package com.welvatix.salesplus;

public interface ListItemMarker {
}
