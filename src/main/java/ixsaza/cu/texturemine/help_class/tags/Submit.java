/*
 * Declares an empty public class with no fields or methods.
 */
package ixsaza.cu.texturemine.help_class.tags;

public class Submit {
}
