/*
 * Abstract base type with no members, state or behavior.
 */
package app.barcode;

public abstract class BaseMessage {
}
