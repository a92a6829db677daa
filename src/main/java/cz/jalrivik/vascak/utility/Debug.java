/*
 * Empty final class with no fields, methods or behavior.
 */
package cz.jalrivik.vascak.utility;

public final class Debug
{
}
