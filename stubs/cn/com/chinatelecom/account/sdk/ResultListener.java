// Stand-in for the telecom one-click sign-in SDK (cn.com.chinatelecom.account.sdk): receives each
// result as JSON text {"result":code,"msg":..,"data":{..}}.
package cn.com.chinatelecom.account.sdk;

public interface ResultListener {
    void onResult(String result);
}
