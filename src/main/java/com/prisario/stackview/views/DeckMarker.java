/*
 * Declares an empty final class with no fields or methods.
 */
package com.prisario.stackview.views;

public final class DeckMarker {
}
