// Stand-in for the Facebook SDK's Graph answer.
package com.facebook;

/**
 * Empty, unlike the SDK's, which carries the request's error.
 */
public class GraphResponse
{
}
