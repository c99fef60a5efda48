/*
 * Empty class; DetectorConfigBuilderB's constructor accepts one as an argument it ignores.
 */
package proto;

public final class ModelSpecA {}
