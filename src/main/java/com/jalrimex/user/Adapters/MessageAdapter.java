/*
 * Empty class that declares no fields, methods or adapter behavior.
 */
package com.jalrimex.user.Adapters;

public class MessageAdapter {

}
