package cn.elreza.ko.gm.entity;

/** The API's answer to a file's content id: ret 0 when the server knows the file. */
public class CidResponse {
    public int ret;
}
