// Stand-in for io.flutter.plugin.common.MethodCall (Flutter engine, not served here): one method
// call on a channel, its name and its arguments as Dart sent them (null, Boolean, Integer, Long,
// Double, String, byte[], ArrayList, HashMap).
package io.flutter.plugin.common;

public final class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
