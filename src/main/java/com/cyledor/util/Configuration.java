/*
 * Declares no members, constants or supertypes.
 */
package com.cyledor.util;

public interface Configuration {
}
