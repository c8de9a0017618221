/*
 * Package-private empty class with no fields or methods, so nothing in it runs.
 */
package com.syneno.prisma.model;

class Placeholder {
}
