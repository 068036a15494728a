/*
 * Tells whether a cached score is exact or only an upper or lower bound.
 */
package ixrelio;

enum CacheEntryType {
    UPPER_BOUND,
    LOWER_BOUND,
    EXACT_VALUE;
}
