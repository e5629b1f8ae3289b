/*
 * An empty class whose instances carry no data, so receivers can only distinguish it by its type.
 */
package com.sydero.ps.jigsaws;

public class ResetBackgroundEvent
{
}
