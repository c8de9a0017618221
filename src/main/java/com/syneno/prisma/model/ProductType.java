/*
 * Lists four product tiers and maps each to a short code in toString: NORMAL is n, PREMIUM p,
 * PRINT pt, PRINT_HD pthd.
 */
package com.syneno.prisma.model;

public enum ProductType {
    NORMAL,
    PREMIUM,
    PRINT,
    PRINT_HD;

    @Override
    public String toString() {
        if (this == NORMAL) {
            return "n";
        } else if (this == PREMIUM) {
            return "p";
        } else if (this == PRINT) {
            return "pt";
        } else if (this == PRINT_HD) {
            return "pthd";
        }
        return "";
    }
}
