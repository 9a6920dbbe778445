/*
 * An empty package-private class that declares nothing usable.
 */
package cn.zalretro.adsuyi.stub;

class Placeholder {
}
