/*
 * Abstract base type with no members; CapacityMath extends it.
 */
package app.barcode;

public abstract class EmptyBase {
}
