/*
 * Stand-in for the Umeng update SDK's description of an available update. The stand-in agent
 * never finds one, so this carries nothing.
 */
package com.umeng.update;

public class UpdateResponse {
}
