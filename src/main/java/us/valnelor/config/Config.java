/*
 * Enum constants hold typed plugin settings, each with a config key, an expected class and a
 * default. setValue keeps a value only if its class matches exactly, and the as* methods cast
 * whatever was kept.
 */
package us.valnelor.config;

public enum Config {
   
   MAX_DISTANCE ( Integer.class, "maximum-trade-distance", 10 ),
   REQUEST_TIMEOUT ( Integer.class, "request-time-out", 10 );
   
   private Object value;
   private Class<?> expectedType;
   private String field;
   private final Object defaultValue;
   
   private Config ( Class<?> expectedType, String field, Object defaultValue ) {
      this.expectedType = expectedType;
      this.field = field;
      this.defaultValue = defaultValue;
   }
   
   public void setValue ( Object value ) {
      // The comparison is exact, so a Long 10 given for an Integer setting stores the default
      // instead.
      if ( value == null || value.getClass() != expectedType )
         this.value = defaultValue;
      else
         this.value = value;
   }
   
   public String getField() {
      return field;
   }
   
   public Object getDefaultValue() {
      return defaultValue;
   }
   
   public Object getValue() {
      return value;
   }
   
   /**
    * Before any setValue call the value is null, so unboxing here throws NullPointerException.
    */
   public int asInt() {
      return (Integer) value;
   }
   
   public boolean asBoolean() {
      return (Boolean) value;
   }
   
   public String asString() {
      return (String) value;
   }
}
