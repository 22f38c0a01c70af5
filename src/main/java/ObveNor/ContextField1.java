/*
 * Same DER content holder as ContextField0, adding no members.
 */
package ObveNor;

class ContextField1 extends ContextField0 {
}
