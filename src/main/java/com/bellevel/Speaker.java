/*
 * Callback interface with three press handlers and a close handler.
 */
package com.bellevel;

interface Speaker {
void onPress1();
void onPress2();
void onPress3();
void onClose();
}
