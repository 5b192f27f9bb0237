/*
 * Stand-in for a class of Glide's package that the code names only by its obfuscated name. It is
 * a centre crop, the second step after the blur of the user page's avatar.
 */
package com.bumptech.glide.load.resource.bitmap;

public class i extends CenterCrop {
}
