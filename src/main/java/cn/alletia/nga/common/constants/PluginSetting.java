/*
 * Declares a public class in the constants package with no fields or methods.
 */
package cn.alletia.nga.common.constants;

public class PluginSetting {
}
