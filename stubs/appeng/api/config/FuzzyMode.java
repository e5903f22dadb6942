// Stand-in for AE2's fuzzy match mode: IGNORE_ALL matches a key whatever its tag.
package appeng.api.config;

public enum FuzzyMode { IGNORE_ALL }
