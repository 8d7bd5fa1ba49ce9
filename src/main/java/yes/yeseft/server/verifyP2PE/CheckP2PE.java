package yes.yeseft.server.verifyP2PE;

/**
 * This class makes the initiative of calling the 
 * util class and takes the decision if block needs to be called or not
 * basis the value of the key read from the store
 */
public class CheckP2PE {
    private final String P2PE_alias="P2PE";
    private P2PEdao p2pedao=null;
    private int instance=0;
    
    
    public int getInstance() {
        return instance;
    }

    public void setInstance(int instance) {
        this.instance = instance;
    }

    public P2PEdao getP2pedao() {
        return p2pedao;
    }

    public void setP2pedao(P2PEdao p2pedao) {
        this.p2pedao = p2pedao;
    }

    /**
     * Replaces the held P2PEdao on every call. The flag is true only for the exact stored value
     * "true" under alias P2PE. A false result leaves the static P2PE_Value untouched.
     */
    public P2PEdao checkP2PEFlag(){
        String isP2PE=null;
        p2pedao=new P2PEdao();
        // The key store is read for the current instance, so setInstance must come first.
        ReadUpdateKeyStoreForP2PE readUpdateKeyStoreForP2PE=new ReadUpdateKeyStoreForP2PE(getInstance());

        isP2PE=readUpdateKeyStoreForP2PE.readKeyFromKeyStore(P2PE_alias);
        if(isP2PE!=null && !isP2PE.equals("") && isP2PE.equals("true")){
            p2pedao.setP2PE_Flag(true);
            P2PEdao.setP2PE_Value(P2PE_alias);
        }
        else{
            p2pedao.setP2PE_Flag(false);
        }
        return p2pedao;
    }
    
    public String checkCase(){
        return P2PE_alias;
    }
}
