/*
 * Declares an empty model type with no fields or methods.
 */
package com.jalrimex.user.Models;

public class News {
}
