/*
 * Empty class with no fields or methods; an instance carries nothing but its type.
 */
package com.lanvelia.mymarket.events;

public class FavListUpdateEvent {
}
