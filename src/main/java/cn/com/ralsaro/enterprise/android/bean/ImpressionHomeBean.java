/*
 * Empty class with no fields or methods.
 */
package cn.com.ralsaro.enterprise.android.bean;

public class ImpressionHomeBean   {
}
