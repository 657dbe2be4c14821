package com.fenreren.tool.heap.dumper;

/**
 * An exception used to stop the heap browser.
 */
final class BrowsingStoppedException extends RuntimeException
{
}
