package cn.waps;

/**
 * Stand-in for an ad SDK's connection class. The game only declares a field of this type and
 * never calls it, so nothing is here: no ads are shown.
 */
public class AppConnect {
}
