/*
 * Plain data holder with one public, mutable text field and no behavior.
 */
package com.syneno.prisma.model;

public class PhotoMeta {
    public String text;
}
