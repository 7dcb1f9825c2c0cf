/*
 * Subtype of ClassNamesSource that declares no members of its own.
 */
package com.zenvolin.imagenesen3d;

public interface ExtendedClassNamesSource extends ClassNamesSource {
}
