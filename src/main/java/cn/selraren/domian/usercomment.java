/*
 * Declares an empty class with no fields or methods.
 */
package cn.selraren.domian;

public class usercomment {

}
